/*
 * Callback through which a data source hands a result object to its listener.
 */
package com.oppo.swpcontrol.view.generaltemplate;

public abstract interface CallBackInterface {
  void updateData(Object params);
}
