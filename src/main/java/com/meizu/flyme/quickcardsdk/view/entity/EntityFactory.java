/*
 * Turns a card model's style into a view creator. One shared factory instance reads a creator
 * class name and build type from the model's card type, loads that class by reflection and
 * instantiates it. Callers receive an ICreator, or null when there is no style or creation fails.
 */
package com.meizu.flyme.quickcardsdk.view.entity;

import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

import java.lang.reflect.Constructor;

public class EntityFactory implements IEntityFactory {

    /**
     * Created lazily under a class lock. The volatile field and the second null check keep two
     * threads from building separate instances.
     */
    private static volatile EntityFactory sFactory = null;

    public static EntityFactory getFactory(){
        if(sFactory == null){
            synchronized (EntityFactory.class){
                if(sFactory == null)
                    sFactory = new EntityFactory();
            }
        }
        return sFactory;
    }

    @Override
    public ICreator getEntity(QuickCardModel model) {
        ICreator creator = null;
        if(model.getCardStyleUniqueId() == null || model.getCardStyleUniqueId() == CardType.NULL){
            return null;
        }
        String name = model.getCardStyleUniqueId().getBuildType();
        String classname = model.getCardStyleUniqueId().getCreatorClassName();
        try {
            // Any failure below is caught and becomes a null result. Examples are an unknown
            // class, a missing constructor, or a class that is not an ICreator.
            Class<?> entity = Class.forName(classname);
            // "custom" and "image" creators have a no-arg constructor, the others take the build type
            if("custom".equals(name) || "image".equals(name)){
                Constructor<?> ctor = entity.getConstructor();
                creator = (ICreator) ctor.newInstance();
            }else {
                Constructor<?> ctor = entity.getConstructor(String.class);
                // The build type string becomes the creator's type, which ColumnCreator compares
                // against its known layout names.
                creator = (ICreator) ctor.newInstance(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return creator;
    }
}
