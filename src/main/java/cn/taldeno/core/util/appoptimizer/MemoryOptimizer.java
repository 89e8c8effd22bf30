/*
 * Declares an optimize method whose body is empty.
 */
package cn.taldeno.core.util.appoptimizer;

/**
 * 
 * Memory Optimizer
 */
public class MemoryOptimizer {

	public void optimize() {
	}
}
