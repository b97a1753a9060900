package org.fenlevo.internal.lang;

/**
 * A serious internal error of the product.
 */
public class InternalError extends Error {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;
    
    /** Creates a new internal error. */
    public InternalError() {
        // Building the message reads ProductInfo.PRODUCT_NAME, so creating this error runs
        // ProductInfo's static initializer and its manifest scan.
        super("A serious internal error, this should never happen and is most likely a bug in this " + ProductInfo.PRODUCT_NAME);
    }

    /**
     * Creates a new internal error.
     * 
     * @param cause
     *            the underlying throwable cause
     */
    public InternalError(Throwable cause) {
        super("A serious internal error, this should never happen and is most likely a bug in this " + ProductInfo.PRODUCT_NAME, cause);
    }
}
