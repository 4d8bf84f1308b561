/*
 * Fixed set of three banner formats, each bundling a width, a height, an integer id and an
 * `AdUnitType`, all read through final getters. The constants are declared small, large, then
 * medium rectangle. `getEntries` returns them as an `EnumEntries` list built once from `values()`.
 */
package com.appnext.adunits.banner;

import androidx.annotation.Keep;

import com.appnext.nexdk.domain.model.AdUnitType;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum BannerSize {

    /**
     * For example, `LARGE_BANNER` is 320 by 100 with id 1012; each of the three constants has a
     * distinct id.
     */
    SMALL_BANNER(320, 50, 1002, AdUnitType.SmallBanner.INSTANCE), LARGE_BANNER(320, 100, 1012, AdUnitType.LargeBanner.INSTANCE), MEDIUM_RECTANGLE(300, 250, 1022, AdUnitType.MediumRectangle.INSTANCE);

    @org.jetbrains.annotations.NotNull()
    private final AdUnitType adUnitType;
    private final int width;
    private final int height;
    private final int id;

    private BannerSize(int width, int height, int id, AdUnitType adUnitType) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.adUnitType = adUnitType;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getId() {
        return id;
    }

    @org.jetbrains.annotations.NotNull()
    public final AdUnitType getAdUnitType() {
        return adUnitType;
    }

    /**
     * Declared after the constants, so `values()` is already populated when this static field is
     * set; the resulting list is built once and shared by every caller of `getEntries`.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<BannerSize> getEntries() {
        return ENTRIES;
    }
}
