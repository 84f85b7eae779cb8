package cn.elrotec.base.dto;

/**
 * 实体 E 的数据传输对象
 */
public interface Dto<E> {

}
