/*
 * Gives each bindable property a fixed integer id, which InnerBrLookup in the mapper turns back
 * into its name.
 */
package com.talsalio.storiesedit;

public class BR {
    public static final int _all = 0;

    public static final int callback = 1;

    public static final int data = 2;

    public static final int list = 3;

    public static final int sortOrder = 4;

    public static final int storiesPreviewViewModel = 5;

    public static final int viewModel = 6;
}
