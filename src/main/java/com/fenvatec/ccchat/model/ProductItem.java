package com.fenvatec.ccchat.model;

/**
 * One row of the server's product list: the Play product id and the image shown as its buy button.
 */
public class ProductItem {
    public String productId;
    public String imageUrl;
}
