/*
 * Gives subclasses a no-argument constructor passing null and zero to CoreBase.
 */
package app.ads2;

import app.core.CoreBase;

public abstract class AbstractBase extends CoreBase {
  protected AbstractBase() { super(null, null, 0, null, null); }
}
