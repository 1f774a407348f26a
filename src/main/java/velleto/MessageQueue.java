/*
 * Unbounded first-in, first-out queue shared between threads; dequeue blocks while the queue is
 * empty.
 */
package velleto;

import java.util.LinkedList;

public class MessageQueue {
    private LinkedList items = new LinkedList();

    public synchronized void enqueue(Object x) {
        // Only an empty queue can have a waiting consumer.
        if (items.isEmpty()) {
            notify();
        }

        items.addLast(x);
    }

    public synchronized Object dequeue() throws InterruptedException {
        while (items.isEmpty()) {
            wait();
        }

        return items.removeFirst();
    }
}
