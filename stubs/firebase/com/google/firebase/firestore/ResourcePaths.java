// Part of the Firestore stand-in (com.google.firebase.firestore): checks and joins slash-separated collection
// and document paths.
package com.google.firebase.firestore;

final class ResourcePaths {

    private ResourcePaths() {
    }

    static String collectionPath(String path) {
        String normalized = normalize(path);
        if (segmentCount(normalized) % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have "
                    + "an odd number of segments, but " + normalized + " has " + segmentCount(normalized));
        }
        return normalized;
    }

    static String documentPath(String path) {
        String normalized = normalize(path);
        if (segmentCount(normalized) % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have "
                    + "an even number of segments, but " + normalized + " has " + segmentCount(normalized));
        }
        return normalized;
    }

    static String child(String parent, String relative) {
        return normalize(parent + "/" + normalize(relative));
    }

    private static String normalize(String path) {
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        if (trimmed.isEmpty() || trimmed.contains("//")) {
            throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        }
        return trimmed;
    }

    private static int segmentCount(String path) {
        int count = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                count++;
            }
        }
        return count;
    }
}
