/*
 * Display modes of the work-group tree: toString gives the label, and WorkGroupTree.getValue
 * returns a selection only when its class equals the mode's class.
 */
package od.UIComponents;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;

public enum TreeMode {
	GROPS_MODE("Настройка групп", null),
	ARCHIVE_MODE ("Архив", null),
	PRINT_MODE ( "Контрольпечати", null),
	GROUP("Группа", WorkGroup.class),
	WRAPPER("Обертка", DocumentWrapper.class),
	VERSION("Версия", Document.class);

	final private String modeName;
	/**
	 * Null for the three screen modes, so getValue in those modes is always null.
	 */
	final private Class selectClass;

	TreeMode(String modeName, Class selectClass) {
		this.modeName = modeName;
		this.selectClass = selectClass;
	}

	@Override
	public String toString(){
		return modeName;
	}

	public Class getSelectClass() {
		return selectClass;
	}
}
