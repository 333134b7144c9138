/*
 * Provides a generic clone that round-trips a Serializable value through an in-memory byte array
 * and returns a new object graph.
 */
@file:JvmName("TCPVideoDataKt")

package com.velnovio.data_module.enitiy

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

// Copies obj through Java serialization; the receiver itself is not read.
fun <T : Serializable> T.deepCopy(obj: T): T {

    val byteOutputStream = ByteArrayOutputStream()
    val objectOutputStream = ObjectOutputStream(byteOutputStream)
    objectOutputStream.writeObject(obj)
    // Closing flushes any buffered object data before the bytes are taken.
    objectOutputStream.close()

    val byteInputStream = ByteArrayInputStream(byteOutputStream.toByteArray())
    val objectInputStream = ObjectInputStream(byteInputStream)
    // The cast is unchecked, so a mismatched type would fail only where the result is used.
    return objectInputStream.readObject() as T
}
