/*
 * A checked exception with only the implicit no-argument constructor, so instances carry no
 * message or cause.
 */
package com.ebay.kernel.exception;

/**
 * The kernel's checked exception.
 */
public class BaseException extends Exception {

  private static final long serialVersionUID = 1L;
}
