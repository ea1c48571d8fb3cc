package com.meizu.util;

import androidx.core.content.FileProvider;

/**
 * Hands downloaded APKs to the system installer as content URIs, under the authority
 * <package>.generic.provider.
 */
public class GenericFileProvider extends FileProvider {
}
