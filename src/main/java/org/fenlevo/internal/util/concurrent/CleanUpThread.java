package org.fenlevo.internal.util.concurrent;

import org.fenlevo.internal.lang.ProductInfo;

/**
 * Holds only the name prefix used for cleanup threads.
 */
public class CleanUpThread {

    /** The prefix of the cleanup thread that is used. */
    static final String THREAD_NAME_PREFIX = ProductInfo.PRODUCT_NAME + " cleanup thread";
}
