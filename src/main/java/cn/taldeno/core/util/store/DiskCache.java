package cn.taldeno.core.util.store;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存接口
 */
public interface DiskCache {

	/**
	 * 是否可用
	 * 
	 * @return 是否可用
	 */
	boolean aviable();


	/**
	 * 清理缓存
	 */
	void cleanup();


	/**
	 * 清除所有缓存
	 */
	void clear();


	/**
	 * 该uri的缓存文件是否存在
	 * 
	 * @param url
	 * @return 是否存在
	 */
	boolean exists(String url);


	/**
	 * 获取该uri的文件的File引用
	 * 
	 * @param uri
	 * @return 缓存文件
	 */
	File getFile(String uri);


	/**
	 * 获取该uri的文件的输入流
	 * 
	 * @param uri
	 * @return 输入流
	 * @throws IOException
	 */
	InputStream getInputStream(String uri) throws IOException;


	/**
	 * 使某个uri的缓存文件无效
	 * 
	 * @param uri
	 */
	void invalidate(String uri);


	/**
	 * 写入某个uri的缓存文件
	 * 
	 * @param uri
	 * @param inputStream
	 */
	void store(String uri, InputStream inputStream);
}
