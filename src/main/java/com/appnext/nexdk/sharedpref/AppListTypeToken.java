package com.appnext.nexdk.sharedpref;

import com.appnext.nexdk.domain.model.App;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken subclass that keeps the generic List type for Gson deserialization.
 */
public final class AppListTypeToken
  extends TypeToken<List<? extends App>>
{}
