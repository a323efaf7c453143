package com.nf.model;

/**
 * Base of the data models sent to Unity as JSON.
 */
public class ModelBase {
}
