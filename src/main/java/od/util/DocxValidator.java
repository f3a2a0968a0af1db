package od.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.optimal_drive.test_annotations.UrsElement;
import ru.optimal_drive.test_annotations.UrsType;

/**
 * Класс, выполняющий проверку документов docx
 * Валидация проходит путем проверки на существование файла "[Content_Types].xml",
 * входящего в стандарт документа docx
 *
 */
@UrsElement(description = "Валидатор документов docx", ursType = UrsType.LOGIC)
public class DocxValidator {
	/**
	 * Метод, проверяющий документ на соответствие формату docx
	 * @param pathToFile  путь к проверяемому файлу
	 * @return true если файл имеет расширение docx и содержит "[Content_Types].xml".
	 * В остальных случаях метод возвращает false.
	 */
	public static boolean isDocx(String pathToFile){
		// Case-sensitive suffix test with no dot required: "a.DOCX" fails, while any name merely
		// ending in "docx" passes.
		if (!pathToFile.matches(".*docx$")) {
			return false;
		} else {
			try (FileInputStream fileInputStream = new FileInputStream(pathToFile)) {
				try (ZipInputStream zipStream = new ZipInputStream(fileInputStream)) {
					ZipEntry entry;
					while ((entry = zipStream.getNextEntry()) != null) {
						// Accepts any entry whose name contains this text; the XML itself is never
						// read.
						if (entry.toString().contains("[Content_Types].xml")) {
							return true;
						}
					}
				}
				return false;
			} catch (IOException e) {
				// Missing or unreadable files return false.
				return false;
			}
		}
	}
}
