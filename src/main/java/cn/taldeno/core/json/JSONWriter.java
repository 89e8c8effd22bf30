package cn.taldeno.core.json;

import java.io.Writer;

/**
 * JSON 文本输出的基类: 子类(JSONStringer)通过 mode 判断文本是否已完成('d'), 从 writer 取出结果
 */
public class JSONWriter {

	/** 'i' 初始, 'd' 文本已完成 */
	protected char mode;

	protected Writer writer;

	public JSONWriter(Writer writer) {
		this.mode = 'i';
		this.writer = writer;
	}
}
