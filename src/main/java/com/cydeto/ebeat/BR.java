package com.cydeto.ebeat;

/**
 * The "BR" resource class for data binding.
 * Contains all registered names for fields and setters.
 */
public class BR {
  /**
   * Abstract field denoting validity of the object
   */
  public static final int _all = 0;
  /**
   * Field corresponding to the {@code file} field
   */
  public static final int file = 1;
  /**
   * Field corresponding to the {@code name} field
   */
  public static final int name = 2;
}
