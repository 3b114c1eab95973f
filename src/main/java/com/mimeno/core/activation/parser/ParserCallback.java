package com.mimeno.core.activation.parser;

import com.elnodex.parser.ParseCallback;

/**
 * A parser's result: the ad SDK's {@link ParseCallback} under this SDK's name.
 */
public interface ParserCallback<T> extends ParseCallback<T> {
}
