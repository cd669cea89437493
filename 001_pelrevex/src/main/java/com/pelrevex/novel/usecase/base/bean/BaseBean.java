package com.pelrevex.novel.usecase.base.bean;

import java.io.Serializable;

/**
 * Base of every result type handled by the use cases.
 */
public class BaseBean implements Serializable {
}
