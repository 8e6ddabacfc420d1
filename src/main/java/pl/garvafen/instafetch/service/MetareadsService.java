package pl.garvafen.instafetch.service;

import java.io.IOException;
import java.util.Collection;

public interface MetareadsService {

    /** @return true on success. */
    boolean likeArticle(String articleUrl, String userName) throws IOException;
    
    /** @return true on success. */
    boolean likeArticles(Collection likedArticles, String userName) throws IOException;
    
}
