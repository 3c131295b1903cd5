/*
 * Stateless static helpers. Most build strings from a capacity hint plus pieces; the others read a
 * binder out of a parcel, guard a map insert with two null checks, or log a message and throwable
 * before returning a fresh RemoteException.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import c.c.b.a.e.a.nh1;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public class ParcelUtils
{
    public static int addLength(String paramString, int paramInt)
    {
        // String.valueOf turns null into "null", so a null string adds 4. For example, ("abc", 10)
        // returns 13.
        return String.valueOf(paramString).length() + paramInt;
    }

    public static c.c.b.a.c.a readBinderInterface(Parcel paramParcel)
    {
        // The parcel is recycled right after the read, so callers must not touch it again. The
        // binder must already be the next item in the parcel.
        c.c.b.a.c.a localObject = c.c.b.a.c.a.a_2.a(paramParcel.readStrongBinder());
        paramParcel.recycle();
        return localObject;
    }


    public static String concatWithInt(int paramInt1, String paramString, int paramInt2)
    {
        // The first int is only the builder's initial capacity and never appears in the text. For
        // example, (16, "id=", 7) gives "id=7".
        return new StringBuilder(paramInt1).append(paramString).append(paramInt2).toString();
    }

    public static String concatWithInts(int paramInt1, String paramString1, int paramInt2, String paramString2, int paramInt3)
    {
        return new StringBuilder(paramInt1).append(paramString1).append(paramInt2).append(paramString2).append(paramInt3).toString();
    }

    public static String concatTwo(int paramInt, String paramString1, String paramString2)
    {
        return new StringBuilder(paramInt).append(paramString1).append(paramString2).toString();
    }

    public static String concatThree(int paramInt1, String paramString1, String paramString2, String paramString3)
    {
        return new StringBuilder(paramInt1).append(paramString1).append(paramString2).append(paramString3).toString();
    }

    public static StringBuilder concatFourBuilder(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
    {
        // Returns the builder rather than a String, so callers can keep appending.
        return new StringBuilder(paramInt).append(paramString1).append(paramString2).append(paramString3).append(paramString4);
    }


    public static void putChecked(String paramString1, String paramString2, nh1 paramChecked, String paramString3, LinkedHashMap paramLinkedHashMap, String paramString4, nh1 paramValue)
    {
        // Each check names its value with the string that follows it, so paramString2 and
        // paramString3 are the labels that appear in the thrown error.
        Intrinsics.checkNotNullParameter(paramString1, paramString2);
        Intrinsics.checkNotNullParameter(paramChecked, paramString3);
        // Runs only after both checks return; paramChecked itself is never stored, only
        // paramValue under paramString4.
        paramLinkedHashMap.put(paramString4, paramValue);
    }

    public static RemoteException remoteError(String paramString, Throwable paramThrowable)
    {
        // The returned RemoteException is created with no message and no cause, so paramString and
        // paramThrowable reach only this call.
        b.c.a.a.c(paramString, paramThrowable);
        return new RemoteException();
    }
}
