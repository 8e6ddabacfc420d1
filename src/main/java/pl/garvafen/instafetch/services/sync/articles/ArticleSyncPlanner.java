package pl.garvafen.instafetch.services.sync.articles;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommander;
import pl.garvafen.instafetch.services.sync.commands.AddToInstapaper;
import pl.garvafen.instafetch.services.sync.commands.AddToRepository;
import pl.garvafen.instafetch.services.sync.commands.ArchiveInInstapaper;
import pl.garvafen.instafetch.services.sync.commands.ArchiveInRepository;
import pl.garvafen.instafetch.services.sync.commands.DeleteFromInstapaper;
import pl.garvafen.instafetch.services.sync.commands.DeleteFromRepository;
import pl.garvafen.instafetch.services.sync.commands.MoveInInstapaper;
import pl.garvafen.instafetch.services.sync.commands.MoveInRepository;
import pl.garvafen.instafetch.services.sync.commands.UnarchiveInRepository;
import pl.garvafen.instafetch.services.sync.commands.UndeleteInRepository;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Plans sync commands for a single folder of articles. Works as a factory
 * that creates instances of subclasses of SyncCommand.
 */
public final class ArticleSyncPlanner extends SyncCommander {

    private long folderId;
    
    public ArticleSyncPlanner(Context context, InstapaperService instapaperService, 
            MetareadsService metareadsService, FolderRepository foldersRepo,
            ArticleRepository articlesRepo,
            long folderId) {
        
        super(context, instapaperService, metareadsService,
        	foldersRepo, articlesRepo);
        
        if(folderId < 0) {
            throw new IllegalArgumentException(
                "Argument folderId must be non-negative.");
        }
        
        this.folderId = folderId;
    }
    
    /**
     * Plans sync commands. outputArticlesList is filled in with the articles
     * of the folder that should be shown to the user once the planned
     * commands are executed. Folder 3 is the one that shows archived
     * articles.
     * 
     * @param dbArticles List of articles currently in the local repository.
     * @param netArticles List of articles in the Instapaper folder.
     * @param outputArticlesList Structure that receives the articles to be
     * 		shown to the user.
     * @return the commands to execute
     */
    public final List<SyncCommand> planCommands(ArticleList dbArticles, List<Article> netArticles,
    		List<Article> outputArticlesList) {
        
    	if(dbArticles == null) {
            throw new IllegalArgumentException(
                "Argument dbArticles can't be null.");
        }
        if(netArticles == null) {
            throw new IllegalArgumentException(
                "Argument netArticles can't be null.");
        }
        if(outputArticlesList == null) {
            throw new IllegalArgumentException(
                "Argument outputArticlesList can't be null.");
        }

        // Start time in milliseconds, used only to compute the planning duration reported at the
        // end.
        long t = System.currentTimeMillis();
        getContext();
        AppLog.release();

        // The list of commands to be executed at the end of this method.
        List<SyncCommand> commands = new ArrayList<SyncCommand>();

        // Custom ids of all articles in the Instapaper folder.
        Set<String> netCustomIds = new HashSet<String>();

        // Custom ids of all articles that now should be shown to the user.
        Set<String> outputCustomIds = new HashSet<String>();

        // Mapping from custom ids of articles to ids in the local repository.
        Hashtable<String, Long> repoIdsByCustomId = new Hashtable<String, Long>();
        
        // Urls of local articles without a custom id that are getting
        // started articles. Such articles aren't added to the repository
        // again when they're found on Instapaper.
        Set<String> localGettingStartedUrls = new HashSet<String>();
        
        // First pass indexes local articles: those with a custom id by that id, the rest that are
        // getting-started articles by url, so they are not added a second time.
        for (Article article : dbArticles) {
            
            String customId = article.getCustomId();
            
            if (customId != null && customId.length() > 0) {
                repoIdsByCustomId.put(customId, article.getId());
            
            } else {
                String url = article.getUrl();
                if (url.startsWith("http://www.app.example/getting_started")) {
                    localGettingStartedUrls.add(url);
                }
            }
        }
        
        // Compare articles downloaded from Instapaper to those in the local 
        // repository.        
        for (Article article : netArticles) {
            
            String customId = article.getCustomId();
            // Every Instapaper custom id is recorded, so the third pass can tell which local
            // articles are still in the Instapaper folder.
            netCustomIds.add(customId);

            // Obtain id of the article with the same custom id in the local
            // repository (if there is one, -1 if there is not).
            long repoId = -1L;
            // A null map lookup means no local article shares this custom id; -1 marks that case,
            // and it is safe because local ids are checked non-negative elsewhere.
            Long id = repoIdsByCustomId.get(customId);
            if(id != null) {
                repoId = id; // unboxing
            }
            
            // The article wasn't found in the local repo.
            if (repoId == -1) {
                
                // Skip getting started articles that are already in the
                // local repository without a custom id.
                String url = article.getUrl();
                // A getting-started article with no custom id locally is matched by url, so it is
                // skipped here rather than duplicated.
                if (url.startsWith("http://www.app.example/getting_started")) {
                    if (localGettingStartedUrls.contains(url)) {
                        continue;
                    }
                }

                // Add the article to the repository.
                commands.add(new AddToRepository(this, article, folderId));
                outputArticlesList.add(article);
                outputCustomIds.add(customId);
                continue;
            }

            // The article was found in the local repository.
            Article localArticle = dbArticles.getById(repoId);
            boolean isArchived = localArticle.isArchived();
            boolean isDeleted = localArticle.getIsDeleted();

            // Check if the article is in another folder locally and if it had
            // not been already marked for moving.
            if (localArticle.getFolderId() != folderId &&
                localArticle.getFolderArticleIsMarkedForMovingTo() == 0) {
                commands.add(new MoveInRepository(this, localArticle, folderId));
            }

            // The article is still on Instapaper, so restore it in the
            // local repository and show it.
            if (isArchived || isDeleted) {
                // In folder 3 an archived article stays archived; elsewhere being back on
                // Instapaper means it is unarchived into this folder.
                if (isArchived && folderId != Folder.FOLDER_ID_ARCHIVE) {
               		commands.add(new UnarchiveInRepository(this, localArticle, folderId));
                }
                
                if (isDeleted) {
                    commands.add(new UndeleteInRepository(this, localArticle, folderId));
                }
                outputArticlesList.add(localArticle);
                outputCustomIds.add(customId);
                continue;
            }

            // Don't show articles marked for deletion or archival (unless this
            // is folder 3) or marked for moving to another folder.
            boolean isMarkedForArchival = localArticle.getIsMarkedForArchival();
            boolean isMarkedForDeletion = localArticle.getIsMarkedForDeletion();
            long folderArticleIsMarkedForMovingTo =
            	localArticle.getFolderArticleIsMarkedForMovingTo();
            
            // Articles with pending local changes are hidden now and handled in the third pass; &&
            // binds tighter than ||, so the folder 3 exception applies only to the delete and
            // archive flags.
            if((isMarkedForDeletion || isMarkedForArchival) && folderId != Folder.FOLDER_ID_ARCHIVE ||
                folderArticleIsMarkedForMovingTo != 0 &&
                folderArticleIsMarkedForMovingTo != folderId) {
                continue;
            }
            
            outputArticlesList.add(localArticle);
            outputCustomIds.add(customId);
        }     
        
        // Now process the local articles that are in the folder or are
        // marked for moving to it.
        for (Article article : dbArticles) {
        	
        	long folderArticleIsMarkedForMovingTo =
            	article.getFolderArticleIsMarkedForMovingTo();
            
        	// Articles neither in this folder nor marked for moving into it are skipped, so each
        	// folder's planner only changes its own articles.
        	if (article.getFolderId() != folderId &&
                (folderArticleIsMarkedForMovingTo == 0 ||
                 folderArticleIsMarkedForMovingTo != folderId)) {
            	continue;
            }
        	
        	String customId = article.getCustomId();
            boolean isArchived = article.isArchived();
            boolean isDeleted = article.getIsDeleted();
        	boolean isMarkedForArchival = article.getIsMarkedForArchival();
            boolean isMarkedForDeletion = article.getIsMarkedForDeletion();
            
        	// No custom id means the article has never been sent to Instapaper, so any change
        	// there must start with AddToInstapaper.
        	if (customId == null || customId.length() == 0) {

		        // The article has no custom id, so it has to be added to
		        // Instapaper before its flags can be applied there.
        		if (isMarkedForArchival || isMarkedForDeletion ||
		            folderArticleIsMarkedForMovingTo != 0) {
		        	
		        	// Deletion of an unsent article only needs a local change; nothing exists on
		        	// Instapaper to remove.
		        	if(isMarkedForDeletion && !isDeleted) {
		        		
		        		commands.add(new DeleteFromRepository(this, article));
		        	
		        	} else if (isMarkedForArchival && !isArchived) {
		        		
		        		// The order matters: the add stores the custom id that the archive in
		        		// Instapaper then uses.
		        		commands.add(new AddToInstapaper(this, article));
                        commands.add(new ArchiveInInstapaper(this, article));
		        		commands.add(new ArchiveInRepository(this, article));
		        		if (folderId == Folder.FOLDER_ID_ARCHIVE) {
		        			outputArticlesList.add(article);
		        		}
		        	
		        	} else if (folderArticleIsMarkedForMovingTo > 0) {
		        		
		        		commands.add(new AddToInstapaper(this, article));
		        		commands.add(new MoveInInstapaper(this, article, folderArticleIsMarkedForMovingTo));
                        commands.add(new MoveInRepository(this, article, folderArticleIsMarkedForMovingTo));
		        		if (folderArticleIsMarkedForMovingTo == folderId) {
		        			outputArticlesList.add(article);
		        		}
		        	
		        	} else if (isArchived && !isDeleted) {
		        		
		        		commands.add(new AddToInstapaper(this, article));
		        		commands.add(new ArchiveInInstapaper(this, article));
		        	}
		        	
		        // If it was neither archived, nor deleted, add it to Instapaper.
        		} else if (!isArchived && !isDeleted) {
        			
	        		commands.add(new AddToInstapaper(this, article));
        			outputArticlesList.add(article);
        		}
		        
        	// A record in the local db with a custom id.
        	} else {
        		
        		// The article is still on Instapaper, so pending flags are sent there as well as
        		// applied locally.
        		if (netCustomIds.contains(customId)) {

        			// The article is still in the Instapaper folder, so the
        			// local flags are applied in both places.
        			if (isMarkedForDeletion) {
        				commands.add(new DeleteFromInstapaper(this, article));
        				commands.add(new DeleteFromRepository(this, article));

        			} else if (isMarkedForArchival) {
        				commands.add(new ArchiveInInstapaper(this, article));
        				commands.add(new ArchiveInRepository(this, article));
        				if (folderId == Folder.FOLDER_ID_ARCHIVE) {
        					outputArticlesList.add(article);
        					outputCustomIds.add(customId);
        				}

        			} else if (folderArticleIsMarkedForMovingTo > 0) {
        				commands.add(new MoveInInstapaper(this, article, folderArticleIsMarkedForMovingTo));
        				commands.add(new MoveInRepository(this, article, folderArticleIsMarkedForMovingTo));
        				// The outputCustomIds check keeps an article already added by the second
        				// pass from being shown twice.
        				if (folderArticleIsMarkedForMovingTo == folderId
        						&& !outputCustomIds.contains(customId)) {
        					outputArticlesList.add(article);
        					outputCustomIds.add(customId);
        				}

        			} else if (!isMarkedForDeletion && !isDeleted
        					&& (!isMarkedForArchival && !isArchived || folderId == Folder.FOLDER_ID_ARCHIVE)
        					&& !outputCustomIds.contains(customId)) {
        				outputArticlesList.add(article);
        				outputCustomIds.add(customId);
        			}
        			continue;
        		}

        		// The article is no longer in the Instapaper folder.
        		if (isMarkedForDeletion) {
        			commands.add(new DeleteFromRepository(this, article));

        		} else if (isMarkedForArchival) {
        			commands.add(new ArchiveInRepository(this, article));

        		} else if (folderArticleIsMarkedForMovingTo > 0) {
		        	if (folderArticleIsMarkedForMovingTo == folderId) {
			        	commands.add(new MoveInInstapaper(this, article, folderArticleIsMarkedForMovingTo));
                        commands.add(new MoveInRepository(this, article, folderArticleIsMarkedForMovingTo));
			        	if (!outputCustomIds.contains(customId)) {
			        		outputArticlesList.add(article);
			        		outputCustomIds.add(customId);
			        	}
		        	}
		        	
        		} else if ((folderId == Folder.FOLDER_ID_ARCHIVE || !isArchived) && !isDeleted) {
        			
	        		commands.add(new DeleteFromRepository(this, article));
        		}
        	}
        	
        }
        
        getContext();
        // Elapsed time, e.g. 1250 ms is reported as 1.25s.
        t = System.currentTimeMillis() - t;
        String m = "Sync commands obtained in " + (t / 1000.0) + "s.";
		AppLog.release();
         
        return commands;
    }
}
