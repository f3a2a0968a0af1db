package od.UIComponents;

import com.vaadin.data.Property;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.WorkGroupRepository;

/**
 * Loads lazily: attach shows root groups, expanding a group adds its subgroups and wrappers, and
 * expanding a wrapper adds versions only in VERSION mode.
 */
public class WorkGroupTree extends Tree {
	private final WorkGroupRepository workGroupRepository;
	//отображаемый режим
	private TreeMode treeMode;

	private final DocWrapperRepository docWrapperRepository;

	private final DocRepository docRepository;

	//значение выбранного объекта, даже если его выбирать запретили
	private Object selectedItem;

	//управление, показывать ли помеченные на удаление элементы
	private Boolean showDeleted = false;

	/**
	 * Конструктор для создания дерева с незаданным заголовком
	 * @param workGroupRepository репозиторий отображаемых рабочих групп
	 * @param treeMode режим работы
	 * @param docWrapperRepository репозиторий файлов, добавляемых к рабочим группам
	 * @param docRepository репозиторий документов, добавляемых к файлам рабочих групп
	 */
	public WorkGroupTree(WorkGroupRepository workGroupRepository, TreeMode treeMode,
						 DocWrapperRepository docWrapperRepository,
						 DocRepository docRepository
						 ) {
		this("", workGroupRepository, treeMode, docWrapperRepository, docRepository);
	}

	/**
	 * Конструктор для отображения дерева с заданным представлением
	 * @param title заголовок дерева
	 * @param workGroupRepository репозиторий отображаемых рабочих групп
	 * @param treeMode режим работы
	 * @param docWrapperRepository репозиторий файлов, добавляемых к рабочим группам
	 * @param docRepository репозиторий документов, добавляемых к файлам рабочих групп
	 */
	public WorkGroupTree(String title,
						 WorkGroupRepository workGroupRepository, TreeMode treeMode,
						 DocWrapperRepository docWrapperRepository,
						 DocRepository docRepository
						 ) {

		super(title);

		this.workGroupRepository = workGroupRepository;
		this.treeMode = treeMode;

		this.docWrapperRepository = docWrapperRepository;

		this.docRepository = docRepository;

		//сделаем так, чтобы все элементы дерева были выбираемыми
		setSelectable(true);

		// Runs on every click in every mode, so getSelectedItem can return items that getValue
		// filters out.
		addItemClickListener(e-> {
			selectedItem = e.getItemId();
		});

		//тригер на нажатие: раскрываем элемент
		addItemClickListener(itemClickEvent -> {
			expandItem(itemClickEvent.getItemId());
		});

		//тригер на раскрытие
		addExpandListener(expandEvent -> {
			// This listener reads the treeMode field, so setTreeMode changes what gets loaded.
			// Children are queried again on every expansion.
			Object itemId = expandEvent.getItemId();

			if (itemId instanceof WorkGroup) {

				WorkGroup workGroup = (WorkGroup) itemId;

				List<WorkGroup> elements = workGroupRepository.findByWorkGroup(workGroup);

				// showDeleted is read at expansion time; items already in the tree stay until
				// reloaded.
				if (!showDeleted) {
					elements = elements.stream().filter(group -> !group.getDeleted()).collect(Collectors.toList());
				}

				// Group names must be non-null, since the comparator calls compareTo on them
				// directly.
				elements.sort(Comparator.comparing(WorkGroup::getGroupName));

				addItems(elements);

				for (Object element : elements) {
					setParent(element, workGroup);
					setItemIcon(workGroup, FontAwesome.FOLDER);
					setItemIcon(element, FontAwesome.FOLDER);
				}

				//если режим отображения не только рабочие группы, то добавляем документы
				if (this.treeMode != TreeMode.GROUP) {

					List<DocumentWrapper> docWrappers = docWrapperRepository.findByWorkGroup(workGroup);

					if (!showDeleted) {
						docWrappers = docWrappers.stream().filter(wrapper -> !wrapper.getDeleted()).collect(Collectors.toList());
					}

					docWrappers.sort(Comparator.comparing(DocumentWrapper::getRootDocName));

					addItems(docWrappers);

					for (DocumentWrapper docWrapper : docWrappers) {
						addItem(docWrapper);
						setItemIcon(docWrapper, FontAwesome.FILE_TEXT);
						setParent(docWrapper, itemId);

						//если не режим изменения версий, то элементы отбражаются неразворачиваемыми
						if (this.treeMode != TreeMode.VERSION) {
							setChildrenAllowed(docWrapper, false);
						}
					}
				}

			} else if (itemId instanceof DocumentWrapper) {

				DocumentWrapper documentWrapper = (DocumentWrapper) itemId;

				if (this.treeMode == TreeMode.VERSION) {

					List<Document> byDocumentWrapper = docRepository.findByDocumentWrapper(documentWrapper);

					if (!showDeleted) {
						byDocumentWrapper = byDocumentWrapper.stream().filter(doc -> !doc.getDeleted()).collect(Collectors.toList());
					}

					byDocumentWrapper.sort(Comparator.comparing(Document::getVersion));

					addItems(byDocumentWrapper);

					for (Document document : byDocumentWrapper) {
						setChildrenAllowed(document, false);
						setParent(document, itemId);
						setItemIcon(document, FontAwesome.FILE);
					}
				}
			}

		});
	}

	public void filterByWorkGroupName(String value, boolean deleted) {
		// Shows root groups whose name contains value, case-sensitively; an empty value shows
		// every root group. Groups marked deleted are shown only when deleted is true.
		removeAllItems();

		addItems(
				workGroupRepository.findByWorkGroup(null).stream()
						.filter(workGroup -> workGroup.getWorkGroup() == null)
						.filter(workGroup -> deleted || !workGroup.getDeleted())
						.filter(workGroup -> workGroup.getGroupName().contains(value))
						.sorted(Comparator.comparing(WorkGroup::getGroupName))
						.collect(Collectors.toList())
		);
	}
	public void filterByWorkGroupNameNew(String value, boolean deleted) {
		// An empty search returns to the root-only view; otherwise groups from any depth match
		// case-insensitively and are added flat, without parents.
		if (value.isEmpty()) {
			filterByWorkGroupName(value, deleted);
		} else {
			removeAllItems();
			List<WorkGroup> workGroups = workGroupRepository.findAll().stream()
					.filter(workGroup -> deleted || !workGroup.getDeleted())
					.filter(workGroup -> workGroup.getGroupName().toLowerCase().contains(value.toLowerCase()))
					.sorted(Comparator.comparing(WorkGroup::getGroupName))
					.collect(Collectors.toList());
			for (WorkGroup workGroup : workGroups) {
				addItem(workGroup);
				setItemIcon(workGroup, FontAwesome.FOLDER);
			}
		}

	}

	/**
	 * Перезагрузка данных в дереве
	 */
	@Override
	public void attach() {
		// Every attach reloads the root groups, dropping previously expanded branches.
		super.attach();

		removeAllItems();
		List<WorkGroup> collect = workGroupRepository.findByWorkGroup(null).stream()
				.filter(workGroup -> workGroup.getWorkGroup() == null)
				.filter(workGroup -> showDeleted || !workGroup.getDeleted())
				.sorted(Comparator.comparing(WorkGroup::getGroupName))
				.collect(Collectors.toList());

		for (WorkGroup workGroup : collect) {
			addItem(workGroup);
			setItemIcon(workGroup, FontAwesome.FOLDER);
		}
	}

	/**
	 * Установить значение выделенного элемента и развернуть дерево до него.
	 * @param newValue новое значение
	 * @throws ReadOnlyException
	 */
	@Override
	public void setValue(Object newValue) throws ReadOnlyException {
		// Ancestors are expanded before super.setValue so the lazily loaded item is already in the
		// tree when selected. A document's wrapper must be non-null.
		if (newValue != null) {
			if (newValue instanceof WorkGroup) {
				expandToWorkGroup((WorkGroup) newValue);

			} else if (newValue instanceof DocumentWrapper) {
				DocumentWrapper documentWrapper = (DocumentWrapper) newValue;
				expandToWorkGroup(documentWrapper.getWorkGroup());

			} else if (newValue instanceof Document) {
				Document document = (Document) newValue;
				DocumentWrapper documentWrapper = document.getDocumentWrapper();
				expandToWorkGroup(documentWrapper.getWorkGroup());
				// The listener adds the wrapper's versions only in VERSION mode.
				expandItem(documentWrapper);
			}
		}

		super.setValue(newValue);
	}

	/**
	 * Получить значение дерева в зависимости от выбранного режима
	 * @return выделенный кусок дерева
	 */
	@Override
	public Object getValue() {
		Object value = super.getValue();

		if (value == null) return null;

		// Exact class match, so an instance of a subclass of the mode's class also yields null.
		if (value.getClass().equals(treeMode.getSelectClass())) {
			return value;

		} else {
			return null;
		}
	}


	/**
	 * Развернуть дерево на выбранный элемент
	 * @param value элемент, который нужно отобразить на дереве раскрытым
	 */
	private void expandToWorkGroup(WorkGroup value) {
		// Collects the chain root first by inserting ancestors at index 0, since a level's items
		// exist only after its parent is expanded. Example: C inside B inside A gives [A, B, C].
		List<WorkGroup> workGroupsToExpand = new ArrayList<>();

		workGroupsToExpand.add(value);
		while (value.getWorkGroup() != null) {
			value = value.getWorkGroup();
			workGroupsToExpand.add(0, value);
		}

		for (WorkGroup workGroup : workGroupsToExpand) {
			expandItem(workGroup);
		}
	}

	/**
	 * Установить источник данных и развернуть дерево до его значения
	 * @param newDataSource источник данных
	 */
	@Override
	public void setPropertyDataSource(Property newDataSource) {
		// Same expansion as setValue, done before super so the source's value is present in the
		// tree.
		if (newDataSource != null) {
			Object newValue = newDataSource.getValue();
			if (newValue != null) {
				if (newValue instanceof WorkGroup) {
					expandToWorkGroup((WorkGroup) newValue);

				} else if (newValue instanceof DocumentWrapper) {
					DocumentWrapper documentWrapper = (DocumentWrapper) newValue;
					expandToWorkGroup(documentWrapper.getWorkGroup());

				} else if (newValue instanceof Document) {
					Document document = (Document) newValue;
					DocumentWrapper documentWrapper = document.getDocumentWrapper();
					expandToWorkGroup(documentWrapper.getWorkGroup());
					expandItem(documentWrapper);
				}
			}
		}

		super.setPropertyDataSource(newDataSource);
	}


	/**
	 * Applies from the next expansion or attach; loaded items are not refiltered.
	 */
	public void setShowDeleted(Boolean showDeleted) {
		this.showDeleted = showDeleted;
	}


	/**
	 * Affects getValue immediately and what later expansions load.
	 */
	public void setTreeMode(TreeMode treeMode) {
		this.treeMode = treeMode;
	}

	public Object getSelectedItem() {
		return selectedItem;
	}
}
