package com.briririx.customer;

/**
 * Data-binding variable ids, written by hand since no binding processor runs in this build. The
 * values are the ones the bindings and adapters use: variables in name order after _all.
 */
public class BR {
  public static final int _all = 0;

  public static final int address = 1;

  public static final int alternative = 2;

  public static final int category = 3;

  public static final int isSelectable = 4;

  public static final int item = 5;
}
