/*
 * Checks four SDK rules without a server: how versions compare, how offered apps are split between
 * the web view and the filtered list, when the update checker asks for a download, and how
 * shared-preference keys are built. Each test resets the SDK both before and after it runs.
 */
package com.appnext.nexdk

import android.content.Context
import android.content.pm.PackageInfo
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.SuggestAppsConfigResponse
import com.appnext.nexdk.data.network.adunits.suggestedappswider.models.UpdateInfo
import com.appnext.nexdk.domain.model.AdUnitType
import com.appnext.nexdk.domain.model.LightApp
import com.appnext.nexdk.domain.usercases.FilterAppsUseCase
import com.appnext.nexdk.sharedpref.SharedPrefsSource
import com.appnext.nexdk.update.Checker
import com.appnext.nexdk.update.ZipVersionManager
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSdk()

    @After
    fun tearDown() = resetSdk()

    @Test
    fun isNewVersionComparesNumbersPartByPart() {
        // Parts compare as numbers, not text, so 10 beats 9 even though "10" sorts before "9" as a
        // string. A shorter version with an equal prefix is not newer (1.0 against 1.0.0), and a
        // non-numeric part gives false.
        assertTrue(ZipVersionManager.isNewVersion("1.0.40", "1.0.39"))
        assertTrue(ZipVersionManager.isNewVersion("1.0.10", "1.0.9"))
        assertTrue(ZipVersionManager.isNewVersion("2", "1.9.9"))
        assertFalse(ZipVersionManager.isNewVersion("1.0.39", "1.0.39"))
        assertFalse(ZipVersionManager.isNewVersion("1.0", "1.0.0"))
        assertFalse(ZipVersionManager.isNewVersion("1.0.x", "1.0.0"))
        assertFalse(ZipVersionManager.isNewVersion("1.0.38", "1.0.39"))
    }

    @Test
    fun filterSendsNewAppsThatAreMissingAndExistingAppsThatAreInstalled() {
        // Only com.installed is installed here; com.absent is not.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.installed" })
        val apps = listOf(
            LightApp("com.absent", "b1", "1.5", "new"),
            LightApp("com.installed", "b2", "1", " new "),
            LightApp("com.installed", "b3", "1", "existing"),
            LightApp("com.absent", "b4", "1", "existing"),
            LightApp(context.packageName, "b5", "1", "existing"),
            LightApp("com.absent", "b6", "1", "install")
        )
        // A "new" app goes to the web view only when it is missing (b1), and an "existing" one
        // only when installed (b3). b2 is filtered because com.installed is installed, b4 because
        // com.absent is not, b5 because it is the host app, and b6 because its type is neither.
        val (toWebView, filtered) = FilterAppsUseCase(apps, context).execute()
        assertEquals(listOf("b1", "b3"), toWebView.map { it.bannerId })
        assertEquals(listOf("b2", "b4", "b5", "b6"), filtered.map { it.bannerId })
    }

    @Test
    fun checkerUpdatesOnlyToAVersionNewerThanTheDownloadedAndTheBuiltInOnes() = runBlocking {
        // With no config saved, there is no version to update to.
        assertFalse(Checker(context).checkForUpdate().shouldUpdate)
        AppnextSDK.getInstance().initialize(context)
        // Stores a config whose update info carries only the offered zip version.
        fun offer(version: String) = AppnextSDK.getInstance().sdkRepository
            .saveConfigData(SuggestAppsConfigResponse(updateInfo = UpdateInfo(zipVersion = version)))
        val versions = ZipVersionManager(context)

        offer("1.0.40")
        val result = Checker(context).checkForUpdate()
        assertTrue(result.shouldUpdate)
        assertEquals("1.0.40", result.updateInfo?.zipVersion)
        // Once 1.0.40 is recorded as downloaded, the same offer is no longer newer.
        versions.setLastDownloadedZipVersion("1.0.40")
        assertFalse(Checker(context).checkForUpdate().shouldUpdate)
        // 1.0.38 is newer than the downloaded 1.0.1 but not newer than the built-in version, so no
        // update is asked for.
        versions.setLastDownloadedZipVersion("1.0.1")
        offer("1.0.38")
        assertFalse(Checker(context).checkForUpdate().shouldUpdate)
    }

    @Test
    fun prefsKeysJoinPrefixAdUnitTypeAndPlacement() {
        // Keys are the prefix, the ad unit type's name and the placement joined with no separator,
        // for example "apps" + "SmallBanner" + "p1". They are stored in the SdkPrefs file.
        val source = SharedPrefsSource(context, Gson())
        source.saveAppsNew("[1]", AdUnitType.SmallBanner, "p1")
        source.saveAppsFilterNew("[2]", AdUnitType.SmallBanner, "p1")
        source.savePostback("pb", AdUnitType.SuggestedApps, "p1")
        assertEquals(
            mapOf("appsSmallBannerp1" to "[1]", "filtered_apps_newSmallBannerp1" to "[2]", "postbackSuggestedAppsp1" to "pb"),
            context.getSharedPreferences("SdkPrefs", Context.MODE_PRIVATE).all
        )
        assertEquals("[1]", source.getAppsNew(AdUnitType.SmallBanner, "p1"))
        // A missing key reads back as "", not null; a different ad unit type or placement makes a
        // different key.
        assertEquals("", source.getAppsNew(AdUnitType.LargeBanner, "p1"))
        assertEquals("", source.getFilterAppsNew(AdUnitType.SmallBanner, "p2"))
        assertEquals("pb", source.getPostback(AdUnitType.SuggestedApps, "p1"))
    }
}
