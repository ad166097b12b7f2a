package com.drabevik.max.core;

/**
 * Base of the alert dialog builders, such as AlertDialogBuilder.
 */
public abstract class DialogBuilderBase implements IAlertDialogBuilder {
}
