/*
 * Calls three bridge modules and the native-to-JavaScript callback path directly, without an
 * activity. The Intl module is checked against what JavaScript's Intl would give for dates,
 * numbers, plural rules and collation. The keychain is checked by round trips and by clear. A
 * callback sent along with a call to JavaScript is matched through the id it gets in the recorded
 * call.
 */
package com.talvomex.plugin

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.talvomex.JavaScript
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ModulesPart1Test {
    /**
     * The pairs become a native map, the form in which a JavaScript options object reaches the
     * module.
     */
    private fun options(vararg values: Pair<String, Any>) = Arguments.makeNativeMap(mapOf(*values))

    @Test
    @Config(qualifiers = "en")
    fun microIntlFormatsAsJavaScriptsIntlAndSkipsOptionsThatAreNotStrings() {
        val intl = JavaScript.module<MicroIntlPlugin>("MicroIntlPlugin")
        val jan5 = 1736078400000.0 // 2025-01-05 12:00 UTC

        // hour12 is a boolean rather than a string, so it is skipped; with only year and month
        // requested, no time appears in the output.
        assertEquals(
            "January 2025",
            intl.formatDateTime(jan5, options("locale" to "en-US", "year" to "numeric", "month" to "long", "hour12" to true))
        )
        assertEquals("1,234.5", intl.formatNumber(1234.5, options("locale" to "en-US", "style" to "decimal")))
        assertEquals("one", intl.selectPlural(1.0, options("locale" to "en-US")))
        // Polish plural rules put 3 in few, where English would give other.
        assertEquals("few", intl.selectPlural(3.0, options("locale" to "pl-PL")))
        // Locale collation puts a before B, while a plain code-point comparison would not, since B
        // (66) comes before a (97).
        assertTrue(intl.compareStrings("a", "B", options("locale" to "en-US")) < 0)
    }

    @Test
    fun keychainKeepsTokensEncryptedAndClearsThem() {
        val keychain = JavaScript.module<KeychainPlugin>("KeychainPlugin")

        keychain.setAPIToken("api-1")
        keychain.setNozbe3Token("n3")
        assertEquals("api-1", JavaScript.await { keychain.getAPIToken(it) })
        assertEquals("n3", JavaScript.await { keychain.getNozbe3Token(it) })
        assertEquals(false, JavaScript.await { keychain.isBiometricAuthActive(it) })
        // The bridge finds a module's methods among its public ones; the host's biometrics are strong.
        assertEquals(true, JavaScript.await { KeychainPlugin::class.java.getMethod("hasBiometricAuth", Promise::class.java).invoke(keychain, it) })

        // Setting null removes the token, so reading it resolves null.
        keychain.setNozbe3Token(null)
        assertNull(JavaScript.await { keychain.getNozbe3Token(it) })
        keychain.setNozbe3Token("n3")
        // The biometric flag is written straight into the encrypted preferences, so the test can
        // see clear() reset it as well.
        KeychainPlugin.createEncryptedSharedPreferences(JavaScript.context()).edit().putBoolean(KeychainPlugin.BIOMETRIC_PROMPT, true).commit()
        keychain.clear()
        val read = KeychainPlugin.createEncryptedSharedPreferences(JavaScript.context())
        // Read back through a new preferences object: neither token nor the biometric flag
        // survives clear().
        assertEquals(listOf(null, null, false), listOf(read.getString(KeychainPlugin.API_KEY, null), read.getString("NOZBE3_API_KEY", null), read.getBoolean(KeychainPlugin.BIOMETRIC_PROMPT, false)))
    }

    @Test
    fun aCallbackSentToJavaScriptRunsOnceWhenJavaScriptCallsBack() {
        val context = JavaScript.context()
        val callbacks = JavaScript.module<CallbacksPlugin>("CallbacksPlugin")
        val answers = mutableListOf<List<Any?>>()

        // The callback is registered as the call goes out; the call recorded by the helper carries
        // the callback id first, as a double, and then 7.0.
        NativeToJSBridge(context.catalystInstance).getCurrentTeamName(7) { answers += it.toList() }
        val call = JavaScript.received().last()
        // Pulls the id out of a call such as getCurrentTeamName([3.0, 7.0]), which gives 3.
        val id = Regex("""getCurrentTeamName\(\[(\d+)\.0, 7\.0]\)""").find(call)!!.groupValues[1].toInt()

        callbacks.callBack(id, Arguments.fromList(listOf("Acme")))
        // A second callBack with the same id does nothing, so the callback ran exactly once.
        callbacks.callBack(id, Arguments.fromList(listOf("again")))
        assertEquals(listOf(listOf<Any?>("Acme")), answers)
    }
}
