package com.appnext.nexdk.sharedpref;

import com.appnext.nexdk.domain.model.App;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Anonymous TypeToken subclass keeps the generic List type for Gson deserialization.
 */
public final class SharedPreferencesManager$getAppsFromCache$type$1
  extends TypeToken<List<? extends App>>
{}
