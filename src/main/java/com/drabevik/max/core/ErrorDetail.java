package com.drabevik.max.core;

/** The error an API call reports, carried by ApiException. */
public class ErrorDetail {
}
