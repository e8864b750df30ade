package app.transport.util

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.WorkerThread

import com.google.android.gms.measurement.internal.zzew
import com.google.android.gms.measurement.internal.zzw
import com.google.gson.reflect.TypeToken

import e.l.b.a.d.c
import e.l.b.a.d.e_2

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Collections
import java.util.HashSet
import java.util.regex.Pattern

var measurementLogger: zzw? = null

fun logFormatted(tag: String, format: String, arg: Any?) {
    // The tag and the formatted message are built but not written anywhere.
    tag.prefixedTag()
    String.format(format, arg)
}

fun String.prefixedTag() : String {
    return "TransportRuntime." + this
}

/**
 * A wildcard counts only if one of the parameter's own bounds is among its upper bounds: List<?>
 * gives true, List<String> false. Object-bounded wildcards beside plain arguments throw.
 */
fun ParameterizedType.isWildcardParameterized(): Boolean {
    var hasOnlyObjectUpperBounds = false
    var hasConcreteUpperBounds = false
    var hasNonWildcards = false

    for ((index, parameter) in (this.rawType as Class<*>).typeParameters.withIndex()) {
        val argument = this.actualTypeArguments[index]

        if (argument is WildcardType) {
            val upperBound = parameter.bounds.firstOrNull { it in argument.upperBounds }
            if (upperBound != null) {
                if (upperBound == Any::class.java)
                    hasOnlyObjectUpperBounds = true else
                    hasConcreteUpperBounds = true
            } else {
                hasNonWildcards = true
            }
        } else {
            hasNonWildcards = true
        }
    }

    require(!hasOnlyObjectUpperBounds || !hasNonWildcards) { "Either none or all type parameters can be wildcard in $this" }

    return hasOnlyObjectUpperBounds || (hasConcreteUpperBounds && !hasNonWildcards)
}

/**
 * Each wildcard becomes its first upper bound, recursively: Map<String, ? extends List<? extends
 * Number>> becomes Map<String, List<Number>>, and ? super T becomes Object.
 */
fun Type.withoutWildcards(): Type {
    if (this is ParameterizedType) {
        val arguments = this.actualTypeArguments.map {
            when (it) {
                is WildcardType -> it.upperBounds[0]
                else -> it
            }
        }.map {
            it.withoutWildcards()
        }.toTypedArray()

        val parameterized = TypeToken.getParameterized(this.rawType, *(arguments))

        return parameterized.type
    }
    return this
}

/**
 * Makes at most maxRedirectCount calls, so at most maxRedirectCount - 1 redirects are followed;
 * the last response is returned even if it still redirects. Casts require e_2.a inputs and e_2.b
 * results.
 */
@Suppress("UNCHECKED_CAST")
fun <TInput, TResult, TException : Throwable> retryWithRedirects(
    maxRedirectCount: Int, input: TInput, api: c<TInput, TResult, TException>, redirect: e.l.b.a.e.p.a<TInput, TResult>
) : TResult {

    if (maxRedirectCount < 1) return api.a(input) // skip if there are no redirects allowed.

    var previous : TInput? = input
    var current : TResult
    var redirectsLeft = maxRedirectCount

    do {
        current = api.a(previous as TInput)
        // The redirect is followed here directly; the given strategy is not consulted.
        val request = previous as e_2.a
        val response = current as e_2.b
        val redirectUrl = response.b
        if (redirectUrl != null) {
            logFormatted("CctTransportBackend", "Following redirect to: %s", redirectUrl)
            // Only the target changes; fields b and c carry over from the previous request.
            previous = e_2.a(redirectUrl, request.b, request.c) as TInput
        } else {
            previous = null
        }
    } while (previous != null && --redirectsLeft >= 1)

    return current
}

@Suppress("UNCHECKED_CAST")
fun <T> Bundle.getBundleValue(key: String, clazz: Class<T>, default: T): T = when(val value = this[key]){
    null -> default
    else -> if (clazz.isAssignableFrom(value.javaClass)) value as T
    else error("Invalid conditional user property field type. '%s' expected [%s] but was [%s]".format(key, clazz.canonicalName, value.javaClass.canonicalName))
}

/**
 * Deep copy by a serialization round trip; null input, IOException (which includes
 * NotSerializableException) and ClassNotFoundException all give null.
 */
fun Any?.serializeCopy() : Any? {
    return if (this == null)
        null
    else
    {
        var objectInputStream: ObjectInputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        try {
            try {
                val byteArrayOutputStream = ByteArrayOutputStream()
                objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
                objectOutputStream.writeObject(this)
                objectOutputStream.flush()
                objectInputStream = ObjectInputStream(ByteArrayInputStream(byteArrayOutputStream.toByteArray()))
                objectInputStream.readObject()
            } finally {
                objectOutputStream?.close()
                objectInputStream?.close()
            }
        } catch (ioe: IOException) {
            null
        } catch (cnfe: ClassNotFoundException) {
            null
        }
    }
}

/**
 * s1 must match s2 in length or be one longer, e.g. "ace" and "bd" give "abcde".
 */
fun interleave(s1: String, s2: String) : String {
    if ((s1.length - s2.length) !in 0..1) throw IllegalArgumentException("Invalid input received")

    val builder = StringBuilder(s1.length + s2.length)
    for (index in s1.indices) {
        builder.append(s1[index])
        if (s2.length > index) {
            builder.append(s2[index])
        }
    }
    return builder.toString()
}

fun findMappedValue(value: String?, mapFrom: Array<String?>, mapTo: Array<String?>) : String? {
    val count: Int = mapFrom.count().coerceAtMost(mapTo.count())
    for(index in 0 until count){
        if(value == mapFrom[index]){
            return mapTo[index]
        }
    }
    return null
}

@WorkerThread
fun SQLiteDatabase.getColumnNames(tableName: String): Set<String> {
    val returnSet: MutableSet<String> = HashSet()
    val cursor = this.rawQuery("SELECT * FROM $tableName LIMIT 0", null)

    try {
        Collections.addAll(returnSet, *cursor.getColumnNames());
    } finally {
        cursor.close();
    }

    return returnSet;
}

/**
 * Always stored under key "value"; types other than Double and Long are stored as text, e.g. Int 5
 * as "5".
 */
fun Bundle.putValue(value: Any){
    when(value){
        is Double -> this.putDouble("value", value)
        is Long -> this.putLong("value", value)
        else -> this.putString("value", value.toString())
    }
}

/**
 * Clearing access for everyone must come before granting owner access back, leaving the file
 * readable and writable by its owner only. Failures are logged, not thrown.
 */
fun restrictDatabaseFilePermissions(monitor: zzew?, database: SQLiteDatabase) {
    requireNotNull(monitor) { "Monitor must not be null" }
    val dbFile = File(database.path)
    if (!dbFile.setReadable(false, false)) {
        monitor.i.a("Failed to turn off database read permission")
    }
    if (!dbFile.setWritable(false, false)) {
        monitor.i.a("Failed to turn off database write permission")
    }
    if (!dbFile.setReadable(true, true)) {
        monitor.i.a("Failed to turn on database read permission for owner")
    }
    if (!dbFile.setWritable(true, true)) {
        monitor.i.a("Failed to turn on database write permission for owner")
    }
}

/**
 * requiredColumns splits on bare commas, so "a, b" looks for " b". columnsToAdd alternates a
 * column name and the SQL adding it. Lookup errors count as no table; column check errors are
 * logged and rethrown.
 */
@WorkerThread
@Throws(SQLiteException::class)
fun ensureTable(monitor: zzew?, database: SQLiteDatabase,
                table: String,
                createTableSql: String,
                requiredColumns: String,
                columnsToAdd: Array<String?>?) {
    requireNotNull(monitor) { "Monitor must not be null" }
    var cursor: Cursor? = null
    var tableFound = false
    try {
        cursor = database.query(
            "SQLITE_MASTER", arrayOf("name"), "name=?", arrayOf(table), null, null, null
        )
        tableFound = cursor.moveToFirst()
    } catch (e: SQLiteException) {
        monitor.i.c("Error querying for table", table, e)
    } finally {
        cursor?.close()
    }
    if (!tableFound) {
        database.execSQL(createTableSql)
    }
    try {
        // The cast relies on getColumnNames returning a HashSet; matched names are removed so only
        // extra columns remain.
        val columnSet: MutableSet<String> = database.getColumnNames(table) as MutableSet<String>
        for (requiredColumn in Pattern.compile(",").split(requiredColumns)) {
            if (!columnSet.remove(requiredColumn)) {
                throw SQLiteException("Table $table is missing required column: $requiredColumn")
            }
        }
        var i = 0
        while (columnsToAdd != null && i < columnsToAdd.size) {
            val name = columnsToAdd[i]
            if (!columnSet.remove(name)) {
                database.execSQL(columnsToAdd[i + 1])
            }
            i += 2
        }
        if (!columnSet.isEmpty()) {
            monitor.i.c("Table has extra columns. table, columns", table, TextUtils.join(", ", columnSet))
        }
    } catch (e2: SQLiteException) {
        monitor.f.b("Failed to verify columns on table that was just created", table)
        throw e2
    }
}

fun equalsNullSafe(first: Any?, second: Any?): Boolean {
    return (first === second) || (first != null && first == second);
}
