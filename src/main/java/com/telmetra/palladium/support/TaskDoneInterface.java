package com.telmetra.palladium.support;

/** Told by a task when it has parsed its answer into the application's lists. */
public interface TaskDoneInterface {
	void taskDone();
}
