/*
 * Returns a random UUID string from a class-synchronized static method.
 */
package com.fennelin.agent;

import java.util.UUID;

public class UuidGenerator {
    public static synchronized String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
