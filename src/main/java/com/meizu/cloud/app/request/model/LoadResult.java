/*
 * Generic load result; nextUrl starts empty and loadCount starts at -1 until they are filled in.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class LoadResult<T>{
  public List<T> dataList ;
  public boolean bMore;
  public String nextUrl ="";
  public int loadCount = -1;
}
