package com.jalvivel.foundation.utils.queen;

/**
 * A first-in first-out queue of objects; front is null when the queue is empty.
 */
public class QueueLinked {
    public Node front;
    private Node rear;

    public static class Node {
        final Object data;
        Node next;

        Node(Object data) {
            this.data = data;
        }
    }

    public void enqueue(Object data) {
        Node node = new Node(data);
        // rear is null only while the queue is empty; the first node is then also the front.
        if (rear == null) {
            front = node;
        } else {
            rear.next = node;
        }
        rear = node;
    }

    /** Takes the oldest object off the queue; null when it is empty. */
    public Object dequeue() {
        if (front == null) {
            return null;
        }
        Object data = front.data;
        front = front.next;
        if (front == null) {
            // rear is cleared with front so the next enqueue does not link onto a node already
            // taken off.
            rear = null;
        }
        return data;
    }
}
