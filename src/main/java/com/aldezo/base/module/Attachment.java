package com.aldezo.base.module;

import java.io.Serializable;

/**
 * attachment of one message.
 */
public class Attachment implements Serializable{

    /**
     * Only the file reference of one message is kept.
     */
    public String file;
}
