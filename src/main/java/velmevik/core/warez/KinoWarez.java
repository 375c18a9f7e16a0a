package velmevik.core.warez;

import java.util.List;

import velmevik.core.Kino;

/**
 * Работа с сайтом warez
 */
public interface KinoWarez {

    /**
     * Краткое имя сайта
     * @return краткое имя сайта
     */
    public String getName();

    /**
     * Поиск в поисковике сайта
     * @param nameKino - то что нужно найти
     * @param strong - искать точный поиск, например: Заветное желание -> [Заветное желание/Заветные желания]
     * @return список найдкнных фильмов
     */
    public List<Kino> search(String nameKino, boolean strong);

    /**
     * Возвращает уникальную ссылку на плеер
     * @param page - ссылка на страницу или ID
     * @return уникальная ссылка
     */
    public String player(String page);

    /**
     * Возвращает домен сайта без / на конце
     * @return домен сайта без / на конце
     */
    public String getDomain();
}
