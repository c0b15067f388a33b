/*
 * Declares an empty class with no fields or methods.
 */
package com.calladex.health.receiver;

public class TwitterShareReceiver {
}
