/*
 * Groups small static helpers: forwarding a finished Task, writing a Sentry JSON field, routing
 * zzgd log messages, integer arithmetic, string building, reading Realm row data, creating Moshi
 * adapters, and map, list and set bookkeeping. None of the functions keep state or depend on each
 * other, so they can be called in any order. @JvmStatic makes the companion members plain static
 * methods on Helpers for Java callers. The only instance behaviour is onComplete, which lets a
 * Helpers object be registered as a Task listener.
 */
package app.util

import android.os.Parcel
import android.util.JsonReader
import com.selrotia.core.ui.activities.AuthSetupActivity
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.measurement.internal.zzgd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.realm.ProxyState
import io.realm.internal.RealmObjectProxy
import io.sentry.ILogger
import io.sentry.ObjectWriter
import io.sentry.instrumentation.file.SentryFileInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.ParameterizedType

class Helpers : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        // Passes the task to AuthSetupActivity whether it succeeded or failed, without inspecting
        // its result here.
        AuthSetupActivity.onTokenTaskComplete(task)
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun writeMapEntry(map: Map<String?, Any?>, key: String, jsonWriter: ObjectWriter, writerName: String, logger: ILogger) {
            // The lookup uses key but the field is written under writerName, so the two can
            // differ; a missing key yields null, which is written as the value.
            val value = map[key]
            jsonWriter.name(writerName)
            jsonWriter.value(logger, value)
        }

        @JvmStatic
        fun logError(gdsLogger: zzgd, msg: String) {
            // Sends msg through the zzaA().zzk() chain; logWarning and logInfo follow the same
            // chain through zzj and zzd.
            gdsLogger.zzaA().zzk().zza(msg)
        }

        @JvmStatic
        fun logWarning(gdsLogger: zzgd, msg: String) {
            gdsLogger.zzaA().zzj().zza(msg)
        }

        @JvmStatic
        fun doubleQuotientPlus(a: Int, b: Int, c: Int): Int {
            // Integer division truncates and is computed twice, so a=7, b=2, c=1 gives 3 + 3 + 1 =
            // 7; b = 0 throws ArithmeticException.
            return a / b + a / b + c
        }

        @JvmStatic
        fun lengthPlus(str: String?, n: Int): Int {
            // A null str becomes the text "null", so lengthPlus(null, 1) returns 5.
            return str.toString().length + n
        }

        @JvmStatic
        fun hashMix(str: String, h: Int, m: Int): Int {
            // The sum and the product wrap on Int overflow instead of failing.
            return (str.hashCode() + h) * m
        }

        @JvmStatic
        fun addUInt(a: UInt, n: Int): Int {
            // n is reinterpreted as unsigned, so a negative n subtracts modulo 2^32: 10u with n =
            // -1 gives 9, and 4294967295u with n = 1 wraps to 0; results above Int.MAX_VALUE come
            // back negative.
            return (a + n.toUInt()).toInt()
        }

        @JvmStatic
        fun addRangeEnd(range: IntRange, n: Int): Int {
            // Uses the inclusive upper bound; even an empty range such as 5..1 reports last as 1.
            return range.last + n
        }

        @JvmStatic
        fun getObjectKey(obj: RealmObjectProxy): Long {
            return obj.`realmGet$proxyState`().`getRow$realm`().objectKey
        }

        @JvmStatic
        fun readBinderWrapper(parcel: Parcel): IObjectWrapper {
            val result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
            // The parcel is recycled here, so the caller must not read from it or reuse it after
            // this call.
            parcel.recycle()
            return result
        }

        @JvmStatic
        fun createJsonAdapter(moshi: Moshi, type: Class<*>, name: String, str: String): JsonAdapter<*> {
            // Asks Moshi for an adapter with no qualifier annotations, passing name as the field
            // name.
            return moshi.adapter<Any?>(type, emptySet(), name)
        }

        @JvmStatic
        fun createParameterizedJsonAdapter(moshi: Moshi, type: ParameterizedType, name: String, str: String): JsonAdapter<*> {
            return moshi.adapter<Any?>(type, emptySet(), name)
        }

        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun openFileInputStream(file: File, sz: File): FileInputStream {
            // FileNotFoundException comes from opening file directly; the open stream and the
            // second File are then passed to Sentry's factory, which returns the stream to use.
            return SentryFileInputStream.Factory.create(FileInputStream(file), sz)
        }

        @JvmStatic
        fun putCharEntry(value: Char, map: HashMap<Char, Char>, key: Char, result: Char): Char {
            map[key] = value
            // Returns the caller-supplied result, not the stored value and not any mapping it
            // replaced.
            return result
        }

        @JvmStatic
        @Throws(IOException::class)
        fun skipAndCreateError(reader: JsonReader, msg: String): IllegalArgumentException {
            // Consumes the current value so the reader moves past it; the exception is returned,
            // not thrown, so the caller must throw it.
            reader.skipValue()
            return IllegalArgumentException(msg)
        }

        @JvmStatic
        fun getListItem(thisRef: zzbl, index: Int, list: List<*>, n: Int): Any? {
            zzh.zzh(thisRef.name, index, list)
            // The element is read at n, not index; an n outside the list throws
            // IndexOutOfBoundsException.
            return list[n]
        }

        @JvmStatic
        fun concatStringInt(len: Int, str1: String?, n: Int): String {
            // len only sets the initial capacity, and null strings are appended as "null".
            val sb = StringBuilder(len)
            sb.append(str1)
            sb.append(n)
            return sb.toString()
        }

        @JvmStatic
        fun concatTwoStrings(len: Int, str1: String?, str2: String?): String {
            val sb = StringBuilder(len)
            sb.append(str1)
            sb.append(str2)
            return sb.toString()
        }

        @JvmStatic
        fun concatThreeStrings(len: Int, str1: String?, str2: String?, str3: String?): String {
            val sb = StringBuilder(len)
            sb.append(str1)
            sb.append(str2)
            sb.append(str3)
            return sb.toString()
        }

        @JvmStatic
        fun concatFourStrings(len: Int, str1: String?, str2: String?, str3: String?, str4: String?): String {
            val sb = StringBuilder(len)
            sb.append(str1)
            sb.append(str2)
            sb.append(str3)
            sb.append(str4)
            return sb.toString()
        }

        @JvmStatic
        fun getTableName(proxyState: ProxyState): String {
            return proxyState.`getRow$realm`().table.name
        }

        @JvmStatic
        fun concatObject(prefix: String?, obj: Any?): String {
            // A null prefix or obj is rendered as "null", e.g. concatObject(null, 3) gives
            // "null3".
            return prefix + obj
        }

        @JvmStatic
        fun buildStringBuilder(len: Int, str1: String?, str2: String?, str3: String?, str4: String?): StringBuilder {
            val sb = StringBuilder(len)
            sb.append(str1)
            sb.append(str2)
            sb.append(str3)
            sb.append(str4)
            // Returns the builder itself rather than a String, so the caller can keep appending.
            return sb
        }

        @JvmStatic
        fun putListAndCreate(key: Int, map: HashMap<Int, ArrayList<String>>, oldValue: ArrayList<String>, capacity: Int, first: String): ArrayList<String> {
            // Stores the finished list under key and starts the next one holding first, so a
            // grouping loop can close one bucket and open the next in a single call; any list
            // already under key is replaced.
            map[key] = oldValue
            val newList = ArrayList<String>(capacity)
            newList.add(first)
            return newList
        }

        @JvmStatic
        fun addAndPutList(list: ArrayList<String>, element: String, key: Int, map: HashMap<Int, ArrayList<String>>, value: ArrayList<String>, capacity: Int): ArrayList<String> {
            list.add(element)
            map[key] = value
            return ArrayList(capacity)
        }

        @JvmStatic
        fun createListForKey(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            // Replaces any list already stored under key, including under a null key.
            map[key] = list
            return list
        }

        @JvmStatic
        fun intRangeIterator(start: Int, end: Int): IntIterator {
            // Both ends are inclusive; a start greater than end gives an iterator with no
            // elements.
            return IntRange(start, end).iterator()
        }

        @JvmStatic
        fun logInfo(gdsLogger: zzgd, msg: String) {
            gdsLogger.zzaA().zzd().zza(msg)
        }

        @JvmStatic
        fun addAllToSet(set: HashSet<String>, e1: String, e2: String, e3: String, e4: String) {
            set.add(e1)
            set.add(e2)
            set.add(e3)
            // The set ignores duplicates, including repeats among e1 to e4.
            set.add(e4)
        }
    }
}
