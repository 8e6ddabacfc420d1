package pl.garvafen.instafetch.service;

import java.io.IOException;
import java.util.Collection;

public interface MetareadsService {

    /** @return true on success. */
    boolean likeArticle(String articleUrl, String userId) throws IOException;
    
    /** @return true on success. */
    boolean likeArticles(Collection liked, String userId) throws IOException;
    
}
