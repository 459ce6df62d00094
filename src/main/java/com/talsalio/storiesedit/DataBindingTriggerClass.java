/*
 * Declares an empty public class with no fields or methods.
 */
package com.talsalio.storiesedit;

public class DataBindingTriggerClass {
}
