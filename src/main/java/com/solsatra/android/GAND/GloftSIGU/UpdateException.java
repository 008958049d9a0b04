/*
 * A checked Exception subclass that adds only message and no-message constructors.
 */
package com.solsatra.android.GAND.GloftSIGU;

public class UpdateException extends Exception {
   public UpdateException() {
   }

   public UpdateException(String message) {
      super(message);
   }
}
