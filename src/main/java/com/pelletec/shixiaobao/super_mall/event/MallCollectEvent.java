/*
 * Bundles a position with two flags, checked and product, all set once by the constructor and read
 * only through getters afterwards.
 */
package com.pelletec.shixiaobao.super_mall.event;

public class MallCollectEvent {

    private int position;
    private boolean isChecked;
    private boolean isProduct;

    public MallCollectEvent(int position, boolean isChecked, boolean isProduct) {
        this.position = position;
        this.isChecked = isChecked;
        this.isProduct = isProduct;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isProduct() {
        return isProduct;
    }
}
