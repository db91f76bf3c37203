package com.belsatra.repository.bean;

import java.io.Serializable;

/**
 * Base of the stored and transferred beans: they are Serializable, so they can be cached as text
 * (EncodeUtils.objToString) and passed in intents.
 */
public class Domain implements Serializable {
    private static final long serialVersionUID = 1L;
}
