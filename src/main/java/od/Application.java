package od;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Starts the print control: Spring, the database and the Vaadin servlet of {@link MainUI}.
 */
@SpringBootApplication(scanBasePackages = {"od", "ru"})
@EntityScan("ru.od.print_control.entity")
@EnableJpaRepositories("ru.od.print_control.repository")
@ServletComponentScan
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
