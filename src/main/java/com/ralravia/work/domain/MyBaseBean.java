package com.ralravia.work.domain;

import java.io.Serializable;

/**
 * 可序列化的实体基类
 */
public class MyBaseBean implements Serializable {
}
