/*
 * Generic holder of a data list and a title list, both created empty so that neither starts null.
 */
package com.meizu.cloud.app.request.model;

import java.util.ArrayList;
import java.util.List;

public class DataHolder<T> {
  public List<T> dataList = new ArrayList();
  public List<String> titleList = new ArrayList();
}
