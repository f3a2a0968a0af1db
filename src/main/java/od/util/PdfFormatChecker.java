package od.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.optimal_drive.test_annotations.UrsElement;
import ru.optimal_drive.test_annotations.UrsType;

/**
 * Класс, проводящий проверку документа PDF по формату листов
 * Корректным считается любой документ в соответствии с форматом A5, A4, A3
 * или LETTER(US)
 */
@UrsElement(description = "Валидатор формата страниц PDF-документа. Страницу можно считать корректной," +
		" если она соответствует одному из форматов:A5, A4, A3, LETTER(US).", ursType = UrsType.LOGIC)
public class PdfFormatChecker {
	private final Logger logger;
	private final String filepath;
	/**
	 * Sides in points, in a chain where each format's short side is the previous one's long side:
	 * 420, 595, 842, 1191. Adjacent pairs give A5, A4 and A3.
	 */
	private static final int [] dimensions = {
			Math.round(PDRectangle.A5.getWidth()), Math.round(PDRectangle.A5.getHeight()),
			(int)Math.ceil(PDRectangle.A4.getHeight()),
			Math.round(PDRectangle.A3.getHeight())
	};
	private String message;

	/**
	 * Конструктор, принимающий на вход путь к проверяемому файлу
	 * @param filepath путь к проверяемому файлу
	 */
	public PdfFormatChecker(String filepath) {
		logger = LoggerFactory.getLogger(PdfFormatChecker.class);
		this.filepath = filepath;
		this.message="";
	}

	/**
	 * Метод для проверки страниц документа
	 * @return true если документ прошел проверку, в остальных случаях false
	 */
	public boolean checkDocument(){
		List<Integer> invalidPages = new ArrayList<>();
		int pageNum = 1;
		// Load failures are logged and return false, leaving message unchanged.
		try (PDDocument pdDocument = PDDocument.load(new File(filepath))) {
			for (PDPage page : pdDocument.getPages()) {
				if (!validPage(page.getBBox())) {
					invalidPages.add(pageNum);
				}
				pageNum++;
			}
			// A PDF with no pages passes.
			if(invalidPages.isEmpty()){
				message = "Документ корректен";
				logger.info(message);
				return true;
			}
			else{
				message = "Следующие страницы имеют неподдерживаемый формат: "+
						invalidPages.toString().replace("[","").replace("]","");
				logger.info(message);
				return false;
			}
		} catch (IOException e) {
			logger.error(e.getMessage());
			return false;
		}
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Метод, проверяющий страницу на соответствие допустимому формату
	 * @param pageRect страница, полученная с помощью вызова метода getBBox у объекта класса PDPage
	 * @return true если страница соответствует формату A5, A4, A3 или LETTER(US), иначе false
	 */
	private boolean validPage(PDRectangle pageRect){
		float pageRectHeight = pageRect.getHeight();
		float pageRectWidth = pageRect.getWidth();
		// Orientation is ignored: a landscape 842x595 box becomes 595 by 842. Rounding to whole
		// points is the only tolerance.
		int width = Math.min(Math.round(pageRectHeight), Math.round(pageRectWidth));
		int height = Math.max(Math.round(pageRectHeight), Math.round(pageRectWidth));

		if(isLetterFormat(width, height)){
			return true;
		} else {
			for (int i = 0; i < dimensions.length; i++) {
				// The bound on i is checked before reading i + 1, so the last entry never starts a
				// pair.
				if (dimensions[i] == width && i < dimensions.length - 1 && dimensions[i + 1] == height) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isLetterFormat(int width, int height){
		// Letter is 612 by 792 points, so the rounded sides must equal it exactly.
		return width == PDRectangle.LETTER.getWidth() && height == PDRectangle.LETTER.getHeight();
	}
}
