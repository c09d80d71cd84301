/*
 * Singly linked list node that holds one BasketGame and the next node, bound to the
 * ParallaxScroller that owns it.
 */
package jalteza;

class Link {

    public BasketGame item;
    public Link next;
    private final ParallaxScroller owner;

    public Link(ParallaxScroller owner) {
        this.owner = owner;
        item = null;
        next = null;
    }

    public Link(ParallaxScroller owner, BasketGame item, Link next) {
        this.owner = owner;
        this.item = item;
        this.next = next;
    }

}
