package com.drarara.kit.common.type;

/**
 * State of a stored transaction, kept by name (DataStateConverter).
 */
public enum DataState {
    VISIBLE
}
