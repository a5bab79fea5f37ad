package com.talvomex

import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NozbeTurboPackageTest {
    @Test
    fun givesEveryListedModuleByItsNameAndRefusesAnUnknownName() {
        val turboPackage = NozbeTurboPackage()
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val infos = turboPackage.getReactModuleInfoProvider().getReactModuleInfos()

        // The package lists exactly 21 modules, so adding or removing one changes this count.
        assertEquals(21, infos.size)
        infos.forEach { (name, info) ->
            val module = turboPackage.getModule(name, context)
            assertEquals(name, module.name)
            // The exact class named in the module's info must be built, so a subclass would fail
            // here.
            assertEquals(info.className(), module.javaClass.name)
        }
        // A name that isn't listed throws instead of giving null.
        assertThrows(IllegalArgumentException::class.java) { turboPackage.getModule("Nope", context) }
    }
}
