/*
 * Tests the ParcelUtils helpers under Robolectric: string builders that take a leading capacity,
 * reading a binder interface from a parcel, a map insert guarded by two checks, and the exception
 * remoteError hands back.
 */
package app.util

import android.os.Binder
import android.os.Parcel
import c.c.b.a.e.a.nh1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelUtilsTest {

    @Test
    fun stringBuildersAppendAllButTheCapacity() {
        assertEquals(9, ParcelUtils.addLength(null, 5))
        // In each builder the first int is only a capacity and never appears in the result, as
        // every expected string shows.
        assertEquals("a1", ParcelUtils.concatWithInt(2, "a", 1))
        assertEquals("a1b2", ParcelUtils.concatWithInts(0, "a", 1, "b", 2))
        assertEquals("ab", ParcelUtils.concatTwo(1, "a", "b"))
        assertEquals("abc", ParcelUtils.concatThree(1, "a", "b", "c"))
        assertEquals("abcd", ParcelUtils.concatFourBuilder(1, "a", "b", "c", "d").toString())
    }

    @Test
    fun readBinderInterfaceWrapsTheBinderAndNullStaysNull() {
        val binder = Binder()
        val parcel = Parcel.obtain()
        parcel.writeStrongBinder(binder)
        // Rewinds to the start so the read sees the binder that was just written.
        parcel.setDataPosition(0)
        // The result wraps the written Binder, and its asBinder returns that very object.
        assertSame(binder, ParcelUtils.readBinderInterface(parcel).asBinder())

        val empty = Parcel.obtain()
        empty.writeStrongBinder(null)
        empty.setDataPosition(0)
        // A null binder written to the parcel reads back as a null interface, not as a wrapper.
        assertNull(ParcelUtils.readBinderInterface(empty))
    }

    @Test
    fun putCheckedStoresTheValueOnlyWhenBothChecksPass() {
        val map = LinkedHashMap<String, nh1>()
        val value = nh1()
        ParcelUtils.putChecked("x", "first", nh1(), "checked", map, "key", value)
        assertSame(value, map["key"])

        map.clear()
        // A null first argument fails with NullPointerException before anything is stored, so the
        // map stays empty.
        val thrown = runCatching { ParcelUtils.putChecked(null, "first", nh1(), "checked", map, "key", value) }
        assertTrue(thrown.exceptionOrNull() is NullPointerException)
        assertTrue(map.isEmpty())
    }

    @Test
    fun remoteErrorReturnsTheExceptionToThrow() {
        // remoteError returns the exception for the caller to throw, and that exception's message
        // is null.
        assertNull(ParcelUtils.remoteError("binder failed", IllegalStateException()).message)
    }
}
