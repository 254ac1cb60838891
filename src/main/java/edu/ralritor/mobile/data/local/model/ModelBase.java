package edu.ralritor.mobile.data.local.model;

/**
 * The base model class
 *
 */
public abstract class ModelBase {
}
